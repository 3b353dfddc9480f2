package com.welvimex.guessmusic.modules.me

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.welvimex.guessmusic.BaseActivity
import com.welvimex.guessmusic.R
import com.welvimex.guessmusic.request.BaseCallback
import com.welvimex.guessmusic.request.ResultData
import com.welvimex.guessmusic.request.WithdrawRequestHelper

import org.json.JSONArray

/**
 * The user's past withdrawals: amount, time and state, newest last as the server lists them.
 */
class WithdrawRecordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_record)
        findViewById<ImageView>(R.id.toolbarBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.toolbarTitle).text = "提现记录"

        WithdrawRequestHelper.getWithdrawHistory(object : BaseCallback() {
            override fun onResponseSucceed(resultData: ResultData) {
                if (resultData.code != 0) {
                    Toast.makeText(this@WithdrawRecordActivity, resultData.msg, Toast.LENGTH_SHORT).show()
                    return
                }
                val records = resultData.data as JSONArray
                val lines = (0 until records.length()).map {
                    val record = records.getJSONObject(it)
                    "提现${record.optString("cash")}元    ${record.optString("createdAt")}    ${record.optString("status")}"
                }
                findViewById<ListView>(R.id.recordListView).adapter =
                    ArrayAdapter(this@WithdrawRecordActivity, android.R.layout.simple_list_item_1, lines)
                findViewById<TextView>(R.id.emptyTextView).visibility = if (lines.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onResponseFailed() {
                Toast.makeText(this@WithdrawRecordActivity, R.string.request_error, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
