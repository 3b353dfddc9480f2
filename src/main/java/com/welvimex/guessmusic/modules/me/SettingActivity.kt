/*
 * Shows the signed-in user's avatar, nickname and invitation code, and turns each settings row
 * into a navigation or account action. onCreate inflates the layout, wires every listener and then
 * calls refreshView once, which reads UserInfoManager.userInfo at that moment. The agreement and
 * privacy rows both open GeneralWebViewActivity with a title and a bundled asset page. Logout goes
 * through GuessMusicApplication. A hidden trigger view opens ConfigActivity after repeated
 * long-presses, which are counted in triggerCount.
 */
package com.welvimex.guessmusic.modules.me

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.prinotec.cnframework.HBApplication
import com.prinotec.cnframework.utils.HBDisplayUtil
import com.welvimex.guessmusic.BaseActivity
import com.welvimex.guessmusic.GuessMusicApplication
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.UserInfoManager
import com.welvimex.guessmusic.common.GeneralWebViewActivity
import com.welvimex.guessmusic.common.SingleTopIntent

class SettingActivity : BaseActivity() {
    /**
     * Counts long-presses on the hidden trigger and is never reset, so once it reaches 3 every
     * later long-press on this activity instance opens ConfigActivity.
     */
    private var triggerCount = 0
    /**
     * Only called from onCreate, so changes to userInfo made while this screen is open show only
     * after it is recreated.
     */
    private fun refreshView() {
        // 头像
        val options = RequestOptions
                .bitmapTransform(RoundedCorners(HBDisplayUtil.dp2Px(HBApplication.context, 13F).toInt()))
        // The corner radius is 13dp converted to pixels. A failed avatar load falls back to
        // ic_user_logo. DiskCacheStrategy.ALL lets Glide cache both the original and the rounded
        // image.
        Glide.with(this)
                .load(UserInfoManager.userInfo.avatar)
                .apply(options)
                .error(R.drawable.ic_user_logo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(findViewById<ImageView>(R.id.userLogoImageView))
        // 用户名
        findViewById<TextView>(R.id.userNameTextView).text = UserInfoManager.userInfo.nickName
        // 用户id
        findViewById<TextView>(R.id.userIdTextView).text = UserInfoManager.userInfo.invitationCode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any findViewById call below, or those lookups find no views.
        setContentView(R.layout.activity_setting)
        // 返回
        findViewById<ImageView>(R.id.toolbarBack).setOnClickListener { finish() }
        // 用户协议
        findViewById<FrameLayout>(R.id.userAgreementLayout).setOnClickListener {
            val intent = SingleTopIntent(this, GeneralWebViewActivity::class.java)
            intent.putExtra(GeneralWebViewActivity.EXTRA_KEY_TITLE, getString(R.string.terms_of_service))
            intent.putExtra(GeneralWebViewActivity.EXTRA_KEY_URL, "file:///android_asset/protocol.html")
            startActivity(intent)
        }
        // 隐私
        findViewById<FrameLayout>(R.id.privacyLayout).setOnClickListener {
            val intent = SingleTopIntent(this, GeneralWebViewActivity::class.java)
            intent.putExtra(GeneralWebViewActivity.EXTRA_KEY_TITLE, getString(R.string.privacy_policy))
            intent.putExtra(GeneralWebViewActivity.EXTRA_KEY_URL, "file:///android_asset/service.html")
            startActivity(intent)
        }
        // 账户注销
        findViewById<AppCompatTextView>(R.id.menu).setOnClickListener {
            startActivity(SingleTopIntent(this, UserUnregisterActivity::class.java))
        }
        // 意见反馈
        findViewById<FrameLayout>(R.id.feedbackLayout).setOnClickListener {
            startActivity(SingleTopIntent(this, FeedbackActivity::class.java))
        }
        // 关于我们
        findViewById<FrameLayout>(R.id.aboutUsLayout).setOnClickListener {
            startActivity(SingleTopIntent(this, AboutUsActivity::class.java))
        }
        // 退出登录
        findViewById<TextView>(R.id.logoutTextView).setOnClickListener {
            GuessMusicApplication.instance.logout()
        }
        refreshView()
        // 隐藏测试页触发控件，长按4次进入
        findViewById<View>(R.id.adConfigTrigger).setOnLongClickListener {
            // Presses one to three move the count from 0 to 3 and return false, leaving the
            // long-press unconsumed. The fourth press takes the else branch.
            if (triggerCount < 3) {
                triggerCount++
                false
            } else {
                startActivity(SingleTopIntent(this, ConfigActivity::class.java))
                true
            }
        }
    }
}
