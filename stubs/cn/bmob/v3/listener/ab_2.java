// Stand-in for the Bmob SDK's save callback, cn.bmob.v3.listener.ab_2 (the Bmob SDK is served by no
// registry): told once, on the main thread, how BmobObject.save ended.
package cn.bmob.v3.listener;

public abstract class ab_2 {

    public abstract void onSuccess();

    public abstract void onFailure(int code, String msg);
}
