package com.rennovio.metasys.util;

/**
 * A mutable holder of two values, used to return two results from one method.
 */
public class Tuple<A, B>
{
    /**
     * Both values are null until set, and the setters store the given references as they are.
     */
    private A first;
    private B second;

    public A getFirst()
    {
        return first;
    }

    public void setFirst(A first)
    {
        this.first = first;
    }

    public B getSecond()
    {
        return second;
    }

    public void setSecond(B second)
    {
        this.second = second;
    }
}
