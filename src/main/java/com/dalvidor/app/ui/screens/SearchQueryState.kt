/*
 * Each invocation returns a fresh MutableState whose query starts out empty.
 */
package com.dalvidor.app.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object SearchQueryState : () -> MutableState<String> {
    override fun invoke(): MutableState<String> = mutableStateOf("")
}
