/*
 * Stand-in for CameraX's transformation update: hands the info to the listener.
 */
package requests;

import util.ResultConsumer;

public final class TransformationNotifier implements Runnable {
    public final ResultConsumer listener;
    public final Object info;
    public final int opcode;

    public TransformationNotifier(ResultConsumer listener, Object info, int opcode) {
        this.listener = listener;
        this.info = info;
        this.opcode = opcode;
    }

    @Override
    public void run() {
        listener.accept(info);
    }
}
