package com.weldemex.v3.eslive.replay.data
