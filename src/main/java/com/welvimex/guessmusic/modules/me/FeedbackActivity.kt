/*
 * Collects free-text feedback on one screen, submits it through UserRequestHelper.feedback and
 * closes the screen on success. The confirm button reads the text at click time and blocks empty
 * input with a toast before sending. The callback treats only result code 0 as success and shows
 * the shared request_error message for any other code or a failed response.
 */
package com.welvimex.guessmusic.modules.me

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.welvimex.guessmusic.BaseActivity
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.ResultData
import com.welvimex.guessmusic.request.UserRequestHelper

class FeedbackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        var toolbarBack = findViewById<ImageView>(R.id.toolbarBack)
        toolbarBack.setOnClickListener { finish() }

        val tvToolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        tvToolbarTitle.text = "用户反馈"

        val tvConfirm = findViewById<TextView>(R.id.confirmButton)
        tvConfirm.setOnClickListener {
            // The field is looked up again on each click rather than kept in a field.
            var et = findViewById<EditText>(R.id.feedbackEditText)
            var content = et.text.toString()
            // TextUtils.isEmpty rejects only zero-length text, so whitespace-only input such as "
            // " is still sent.
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(FeedbackActivity@this,"反馈内容不能为空哦~", Toast.LENGTH_LONG).show();
            } else {
                UserRequestHelper.feedback(content, object : BaseCallback() {
                    override fun onResponseSucceed(resultData: ResultData) {
                        // Any nonzero code counts as failure even though a response arrived.
                        if (resultData.code == 0) {
                            Toast.makeText(this@FeedbackActivity,"提交成功，感谢您的宝贵建议~", Toast.LENGTH_LONG).show();
                            finish()
                        } else {
                            Toast.makeText(this@FeedbackActivity, getString(R.string.request_error), Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onResponseFailed() {
                        Toast.makeText(this@FeedbackActivity, getString(R.string.request_error), Toast.LENGTH_LONG).show()
                    }

                })
            }
        }
    }
}
