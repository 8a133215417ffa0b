/*
 * Ad entry whose equality and hash use only no, so items sharing no but differing in type or args
 * count as equal in sets and maps.
 */
package com.weldemex.v3.eslive.entity

import java.io.Serializable

data class AdItem(
    val no: String,
    val type: String,
    val args: AdItemMetadata
) : Serializable {
    override fun equals(other: Any?) : Boolean {
        if(other === this) {
            return true
        }
        if(other !is AdItem) {
            return false
        }
        return other.no == this.no
    }

    override fun hashCode(): Int {
        return no.hashCode()
    }

    override fun toString(): String {
        return "AdItem(no=$no, type=$type, args=$args)"
    }
}
