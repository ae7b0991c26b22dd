/*
 * One callback class whose b() acts on its KidsPetView according to kind. It releases resources,
 * sends an "arrived" event, reports the pet size, or returns the scene origin once AR is ready and
 * the camera eye before that.
 */
package app.ar;

public final class ArRenderer implements e6.a_2 {
    public final int kind;
    public final KidsPetView owner;

    public ArRenderer(KidsPetView kidsPetView, int kind) {
        this.kind = kind;
        this.owner = kidsPetView;
    }

    @Override
    public final Object b() {
        switch (this.kind) {
            case 0:
                this.owner.releaseResources();
                // Kinds that only have side effects return Q5.n_2.a. Kind 0 and any unlisted kind
                // both release resources.
                return Q5.n_2.a;
            case 1:
                R5.u_2 emptyMaps = R5.u_2.a;
                this.owner.sendEvent("arrived", emptyMaps);
                return Q5.n_2.a;
            case 2:
                return this.owner.petSize();
            case 3:
                KidsPetView kidsPetView = this.owner;
                return kidsPetView.arReady ? kidsPetView.sceneOrigin : kidsPetView.cameraEye;
            default:
                this.owner.releaseResources();
                return Q5.n_2.a;
        }
    }

    /** b() under the name PetCareSystem calls (petScale.value(), pivotProvider.value()). */
    public final Object value() {
        return b();
    }
}
