package com.auto;

/**
 * A start screen with ads; SliderImageAdapter shows native ads on its pages only inside this
 * screen.
 */
public class Start2Activity extends LocalBaseActivity {
}
