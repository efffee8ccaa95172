package com.synero.module.personal.bean;

import java.io.Serializable;

/**
 * Payload of a personal-centre endpoint; its fields come with the screens that read them.
 */
public class MessageNoticeBean implements Serializable {
}
