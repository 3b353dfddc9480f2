package com.welvimex.guessmusic.modules.me

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.welvimex.guessmusic.BaseActivity
import com.welvimex.guessmusic.GuessMusicApplication
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.ResultData
import com.welvimex.guessmusic.request.UserRequestHelper

class UserUnregisterActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_unregister)
        // 返回
        findViewById<ImageView>(R.id.toolbarBack).setOnClickListener { finish() }
        // 标题
        findViewById<TextView>(R.id.toolbarTitle).text = "账户注销"
        // 继续使用
        findViewById<TextView>(R.id.continueUseTextView).setOnClickListener {
            // 返回上一页
            finish()
        }
        // 继续注销
        findViewById<TextView>(R.id.continueUnregisterTextView).setOnClickListener {
            // The user is logged out once the server has answered, so the request still carries
            // the login; a failed request shows nothing and keeps the user logged in.
            UserRequestHelper.unregister(object : BaseCallback() {
                // The suppression has no effect here, because the callback sets no TextView text.
                @SuppressLint("SetTextI18n")
                override fun onResponseSucceed(resultData: ResultData) {
                    Toast.makeText(this@UserUnregisterActivity, "注销成功", Toast.LENGTH_LONG).show()
                    // 退出登录
                    GuessMusicApplication.instance.logout()
                }
            })
        }
    }
}
