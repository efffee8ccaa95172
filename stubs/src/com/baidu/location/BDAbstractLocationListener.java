// Stand-in for Baidu Location SDK's com.baidu.location.BDAbstractLocationListener: the listener
// base class of newer SDK versions; here it is a BDLocationListener, so LocationClient takes both.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
}
