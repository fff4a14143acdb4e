/*
 * Declares an activity with no behaviour of its own.
 */
package com.galdevia.cn;

import android.app.Activity;

public class ZZZZZWEIActivity extends Activity{
}
