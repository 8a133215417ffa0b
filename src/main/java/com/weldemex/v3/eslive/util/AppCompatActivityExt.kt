/*
 * Fragment transaction helpers: replaceFragmentInActivity swaps the fragment into the given
 * container of the activity's support fragment manager and commits at once, and transact wraps any
 * block in the same begin-and-commit sequence.
 */
package com.weldemex.v3.eslive.util

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * fragment 替换到 activity 中
 * @param fragment Fragment  需要替换的fragment
 * @param fragmentId 在activity中fragment展位
 */
fun AppCompatActivity.replaceFragmentInActivity(fragment: Fragment, @IdRes fragmentId: Int) {
    val transaction = this.supportFragmentManager.beginTransaction()
    transaction.replace(fragmentId, fragment)
    // commit schedules the change to run asynchronously rather than applying it before returning.
    transaction.commit()
}


private fun FragmentManager.transact(action: FragmentTransaction.() -> Unit) {
    beginTransaction().apply {
        action()
    }.commit()
}
