/*
 * Abstract base whose methods are all no-ops or return null or 0, so subclasses override only the
 * operations they support and inherit harmless defaults.
 */
package com.baidu.location.h;

public abstract class j_2
{
    public h_2 cN()
    {
        return null;
    }

    public synchronized void cO()
    {
    }
    
    public String cP()
    {
        return null;
    }
    
    public int cQ()
    {
        return 0;
    }
    
    public int cR()
    {
        return 0;
    }
    
    public synchronized void cS()
    {
    }
    
    public void goto_(int value)
    {
    }
    
    public String int_(h_2 info)
    {
        return null;
    }
    
    public void long_(int value)
    {
    }
    
    public void C(String text)
    {
    }
}
