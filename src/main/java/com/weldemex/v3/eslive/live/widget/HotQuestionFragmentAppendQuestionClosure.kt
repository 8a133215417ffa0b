/*
 * A mutable property reference bound to one HotQuestionFragment that reads and writes its
 * questionAdapter property and describes that property by owner, name and signature.
 */
package com.weldemex.v3.eslive.live.widget

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

@Suppress("ClassName")
internal class HotQuestionFragmentAppendQuestionClosure(receiver: HotQuestionFragment) :
	MutablePropertyReference0(receiver) {
	override fun get(): Any? {
		// The receiver is cast back to HotQuestionFragment, so a reference bound to another type
		// fails here.
		return (receiver as HotQuestionFragment).questionAdapter
	}

	override fun set(value: Any?) {
		(receiver as HotQuestionFragment).questionAdapter = value as QuestionAdapter
	}

	override fun getOwner(): KDeclarationContainer =
		Reflection.getOrCreateKotlinClass(HotQuestionFragment::class.java)
	override val name: String
		get() = "questionAdapter"
	override fun getSignature(): String =
		"getQuestionAdapter()Lcom/weldemex/v3/eslive/live/widget/QuestionAdapter;"
}
