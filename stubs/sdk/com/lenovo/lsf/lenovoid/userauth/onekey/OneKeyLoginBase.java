// Stand-in for the Lenovo ID SDK's OneKeyLoginBase, the base class of OneKeyLoginManager; the
// manager uses nothing from it.
package com.lenovo.lsf.lenovoid.userauth.onekey;

public abstract class OneKeyLoginBase {
}
