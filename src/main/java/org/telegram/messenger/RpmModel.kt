/*
 * Holds the header strings that choose the operation in rpm requests, a wallet version string and
 * a Gson helper that decodes a JSON string into RpmSendData.
 */
package org.telegram.messenger

import com.google.gson.Gson

/**
 * Gson parsing errors on malformed JSON are not caught here and pass straight to the caller.
 */
fun parseRpmSendData(data: String): RpmSendData {
    return Gson().fromJson(data, RpmSendData::class.java)
}

const val HEADER_WALLET_CONFIG = "1"//获取钱包配置
const val HEADER_WALLET_WITHDRAW_APPLY = "2"//提现申请
const val HEADER_WALLET_APPLY_RECORD = "3"//提现记录列表
const val HEADER_CHECKIN_CONF = "4"
const val HEADER_CHECKIN = "5"
const val HEADER_RPM_CONFIG = "6"
const val HEADER_RPM_CHECK = "7"
const val HEADER_SEND_RPM = "8"//发送红包
const val HEADER_RPM_QUERY = "9"
const val HEADER_RPM_ROB = "10"
const val HEADER_APP_QUERY_RPM = "11"
const val HEADER_BIND_ADDRESS = "13"
const val HEADER_SCORE_REC = "14"
const val HEADER_SCORE_EXCHANGE = "15"
const val HEADER_BANK_CARD = "16"

const val currentWalletVersion = "1"
