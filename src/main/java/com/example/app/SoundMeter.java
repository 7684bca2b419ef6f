package com.example.app;

/**
 * MainActivity keeps a field of this type and uses none of its members.
 */
public class SoundMeter {
}
