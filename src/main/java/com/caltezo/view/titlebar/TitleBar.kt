package com.caltezo.view.titlebar

/**
 * One tab of TitleBarSelectView: its text, the id reported on selection and whether it is selected.
 */
class TitleBar(val title: String, val titleId: String, var isSelect: Boolean)
