package com.selmetra.appstore;

import com.selmetra.appstore.base.BaseActivity;

/**
 * Screen shell with no behaviour of its own; everything it does comes from BaseActivity.
 */
public class GameNewestActivity extends BaseActivity {

}
