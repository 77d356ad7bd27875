/*
 * Abstract base activity extending AppCompatActivity that declares no members of its own.
 */
package com.dratetia.altair.sdk.base;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

}
