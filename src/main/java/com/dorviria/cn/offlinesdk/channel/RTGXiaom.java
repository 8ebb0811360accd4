/*
 * An empty class in the channel package, with no members.
 */
package com.dorviria.cn.offlinesdk.channel;

public class RTGXiaom {}
