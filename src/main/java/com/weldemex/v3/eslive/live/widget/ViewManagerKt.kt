package com.weldemex.v3.eslive.live.widget
