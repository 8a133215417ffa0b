package com.weldemex.v3.eslive.replay

internal object ReplayPresenterVersionClosure2 : () -> String {
    override fun invoke(): String = "1.0.5"
}
