/*
 * Fixed string tags naming each kind of message; every value is the same text as the constant name
 * after its MessageType_ prefix, case included.
 */
package com.kass.publics;

/** Types of the messages the models send. */
public class MessageConstants {
    public static final String MessageType_Subscribe = "Subscribe";
    public static final String MessageType_Broadcast = "Broadcast";
    public static final String MessageType_Workflow = "Workflow";
    public static final String MessageType_Release = "Release";
    public static final String MessageType_Recommend = "Recommend";
    public static final String MessageType_MyDocumentShare = "MyDocumentShare";
}
