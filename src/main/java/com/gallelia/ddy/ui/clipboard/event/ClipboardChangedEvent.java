package com.gallelia.ddy.ui.clipboard.event;

/**
 * 剪贴板记录修改并保存后发出
 */
public class ClipboardChangedEvent {
}
