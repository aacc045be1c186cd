/*
 * Edits a position description. The text from the "ms" extra fills the editor, and 清空 empties it.
 * 保存 sends the current text, even when empty, to AddBaseInfoActivity under the key "etDes". The
 * back image closes the screen without sending anything.
 */
package com.solnevan.app.yinqiao.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import com.caltezo.BaseActivity
import com.caltezo.view.BackTitleBarView
import com.solnevan.app.R

/**
 * 职位描述
 */
class ZwmsActivity : BaseActivity() {
    private var ms = ""
    override fun initView() {
        // The "ms" extra is required: the !! throws if it is missing.
        ms = intent.getStringExtra("ms")!!
        findViewById<EditText>(R.id.etDes).setText(ms)
        findViewById<BackTitleBarView>(R.id.btbvBar).backImg.setOnClickListener {
            finish()
        }
        //清空
        findViewById<TextView>(R.id.tvClear).setOnClickListener {
            findViewById<EditText>(R.id.etDes).setText("")

        }
        //保存
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            // Save brings back the singleTask AddBaseInfoActivity, closing this screen; it reads
            // "etDes" in onNewIntent.
            val bundle = Bundle()
            bundle.putString("etDes", findViewById<EditText>(R.id.etDes).text.toString())
            startActivity(AddBaseInfoActivity::class.java, bundle)
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_zwms
    }
}
