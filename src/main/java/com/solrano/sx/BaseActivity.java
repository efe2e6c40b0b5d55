package com.solrano.sx;

/** BaseFragmentActivity under the name most screens extend. */
public class BaseActivity extends BaseFragmentActivity {
}
