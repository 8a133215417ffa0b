/*
 * Holds a question asked in a room, along with an optional reply.
 */
package com.weldemex.v3.eslive.entity

import java.io.Serializable

/**
 * 简单问题信息
 *
 */
data class Question(
    val no: String,
    var content: String = "",
    val askerId:String = "",
    val askerName:String = "",
    val isHot:Int = 0,
    var replyContent:String? = "",
    var replierId:String? = "",
    var replierName:String? = ""

) : Serializable {
    /**
     * Replaces data-class equality so that only no is compared. For example, the same question
     * with edited content or a newly added reply still matches in sets and lists.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }

        if (other !is Question) {
            return false
        }

        return other.no == no
    }

    // Equality is by question number only, so the hash must be too
    override fun hashCode(): Int {
        return no.hashCode()
    }
}
