// Stand-in for FML's SidedThreadGroup: a thread group per logical side that also makes its threads.
package net.minecraftforge.fml.util.thread;

import net.minecraftforge.fml.LogicalSide;

import java.util.concurrent.ThreadFactory;

public final class SidedThreadGroup extends ThreadGroup implements ThreadFactory {
    SidedThreadGroup(LogicalSide side) {
        super(side.name());
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(this, runnable);
    }
}
