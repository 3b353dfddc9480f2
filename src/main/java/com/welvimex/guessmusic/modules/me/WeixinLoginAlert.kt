/*
 * Dialog that offers WeChat login. The close icon only dismisses it. The login button shows a
 * short "please wait" toast, dismisses the dialog and then hands the dialog's context to
 * WXManager.tryToLogin.
 */
package com.welvimex.guessmusic.modules.me

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.prinotec.cnframework.HBAlertDialog
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.WXManager

class WeixinLoginAlert(context: Context) : HBAlertDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alert_weixin_login)
        // 关闭
        findViewById<ImageView>(R.id.closeImageView).setOnClickListener { dismiss() }
        // 登录
        findViewById<TextView>(R.id.loginTextView).setOnClickListener {
            Toast.makeText(context, "正在登录，请稍后", Toast.LENGTH_SHORT).show()
            dismiss()
            WXManager.tryToLogin(context)
        }
    }
}
