/*
 * Stand-in for CameraX's processor listeners; 2 keeps a request's transformation info on the
 * processor.
 */
package tasks;

import processing.SurfaceProcessor;
import util.ResultConsumer;

public final class DispatchConsumer implements ResultConsumer {
    public final int opcode;
    public final Object owner;
    public final Object request;

    public DispatchConsumer(int opcode, Object owner, Object request) {
        this.opcode = opcode;
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void accept(Object value) {
        if (opcode == 2) {
            ((SurfaceProcessor) owner).transformationInfo = value;
        }
    }
}
