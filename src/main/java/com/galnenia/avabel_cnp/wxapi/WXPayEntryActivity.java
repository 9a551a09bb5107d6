/*
 * Subclass in this package that takes all of its behaviour unchanged from WXBasePayEntryActivity.
 */
package com.galnenia.avabel_cnp.wxapi;

import com.ixvatra.xypay.WXBasePayEntryActivity;

public class WXPayEntryActivity extends WXBasePayEntryActivity
{
}
