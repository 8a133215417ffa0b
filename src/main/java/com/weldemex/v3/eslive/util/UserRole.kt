/*
 * String constants naming user roles and message categories; each value is the lowercase form of
 * its constant name.
 */
package com.weldemex.v3.eslive.util

/**
 * 定义用户角色的类
 */
object UserRole {
    const val TEACHER = "teacher"
    const val STUDENT = "student"
    const val ASSISTANT = "assistant"   // 助教
    const val NOTIFY = "notify"     // 旁听
    const val MASTER = "master" // 大班课房主
    const val ANNOUNCEMENT = "announcement" // 公告
    const val QUESTION = "question" // 答疑
}
