package com.qq.taf.jce;

/**
 * Part of the stand-in for the push service (outside code that can't be had here): the base of
 * every request and answer that crosses the push channel.
 */
public abstract class JceStruct implements java.io.Serializable {
}
