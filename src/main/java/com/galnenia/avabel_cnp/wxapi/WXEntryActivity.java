/*
 * Subclass in this package that takes all of its behaviour unchanged from WXBaseEntryActivity.
 */
package com.galnenia.avabel_cnp.wxapi;

import com.ixvatra.xypay.WXBaseEntryActivity;

public class WXEntryActivity extends WXBaseEntryActivity
{
}
