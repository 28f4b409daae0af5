package com.adobe.creativeapps.shape.activity.base;

/**
 * Base for the stand-alone settings-type screens (profile, settings), each with its own
 * back-arrow toolbar.
 */
public abstract class SettingsBaseActivity extends ShapeBaseActivity
{
}
