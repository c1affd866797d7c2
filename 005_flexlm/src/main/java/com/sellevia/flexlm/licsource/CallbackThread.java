package com.sellevia.flexlm.licsource;

// Thread that runs the callback processing of a LicenseHolder
class CallbackThread extends Thread
{
    final LicenseHolder holder;    // Object whose callback is run by this thread

    CallbackThread(LicenseHolder holder, String name)
    {
        super(name);          // Specify the name of the thread
        this.holder = holder;
    }

    @Override
    public void run()
    {
		holder.runCallback();
    }
}
