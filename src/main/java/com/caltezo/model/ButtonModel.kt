package com.caltezo.model

/**
 * One ButtonPopView row: its text and the type reported when it is tapped.
 */
class ButtonModel(val title: String, val type: Type?)
