/*
 * Stand-in for AndroidX's observer lambdas by opcode; 1 sets a source's value on the mediator.
 */
package callbacks;

import androidx.lifecycle.Observer;

import livedata.SourceMediator;

public final class IndexedCallback implements Observer<Object> {
    public final Object owner;
    public final int opcode;

    public IndexedCallback(Object owner, int opcode) {
        this.owner = owner;
        this.opcode = opcode;
    }

    @Override
    public void onChanged(Object value) {
        if (opcode == 1) {
            ((SourceMediator) owner).setValue(value);
        }
    }
}
