package com.pelratia.paopao;

/**
 * The game screen of HengpingActivity, locked to portrait by the manifest.
 */
public class ShupingActivity extends HengpingActivity {
}
