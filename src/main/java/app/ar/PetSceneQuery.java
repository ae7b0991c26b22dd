/*
 * Answers two-float callbacks from the host, with the arguments taken as screen x and y. Kind 0
 * turns the point into a ray returned as a Pair, through unprojectRay when AR is ready or
 * screenRay otherwise. Every other kind moves the pet to the point.
 */
package app.ar;

import kotlin.ResultKt;
import kotlin.Result.Failure;
import tuples.Pair2;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PetSceneQuery implements Function2 {
    public final int kind;
    public final KidsPetView scene;

    public PetSceneQuery(KidsPetView scene, int kind) {
        this.kind = kind;
        this.scene = scene;
    }

    @Override
    public final Object invoke(Object rawX, Object rawY) {
        float x = (Float) rawX;
        float y = (Float) rawY;
        switch (this.kind) {
            case 0:
                KidsPetView scene = this.scene;
                Pair2 result;
                if (scene.arReady) {
                    Object outcome;
                    try {
                        outcome = scene.unprojectRay(x, y);
                    } catch (Throwable thrown) {
                        outcome = ResultKt.createFailure(thrown);
                    }
                    // In AR, a thrown error becomes a Failure that is mapped to a null result, so
                    // callers get null instead of an exception.
                    result = (Pair2) (outcome instanceof Failure ? null : outcome);
                } else {
                    result = scene.screenRay(x, y);
                }
                return result;
            default:
                // The move passes fixed arguments 0.55 and false with the point.
                this.scene.petRenderer.moveTo(x, y, 0.55f, false);
                return Unit.INSTANCE;
        }
    }
}
