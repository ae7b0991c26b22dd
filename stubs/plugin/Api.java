// Stand-in for camera_android_camerax's pigeon host API PigeonApiFocusMeteringActionBuilder (Flutter plug-in code, not served).
package plugin;

import proxy.ApiRegistrar;
import proxy.ProxyRegistrar;

/** A pigeon host API whose registrar FocusMeteringActionBuilderApi reads as codec. */
public abstract class Api extends ProxyRegistrar {
    /** The registrar, under the name FocusMeteringActionBuilderApi reads (codec.create()). */
    public final ApiRegistrar codec;

    protected Api(ApiRegistrar registrar) {
        super(registrar);
        this.codec = registrar;
    }
}
