package com.weldemex.v3.eslive.entity

data class Streams(var camera: LiveStream?, var share: LiveStream?)
