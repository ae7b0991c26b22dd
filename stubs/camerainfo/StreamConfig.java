// Stand-in for camera2-pipe's OutputStream.Config under the callers' name camerainfo.StreamConfig (useCase = streamUseCase, a value class read by value()).
package camerainfo;

public class StreamConfig {
    public final UseCase useCase;

    public StreamConfig(long useCase) {
        this.useCase = new UseCase(useCase);
    }

    /** camera2-pipe's OutputStream.StreamUseCase. */
    public static final class UseCase {
        private final long value;

        public UseCase(long value) {
            this.value = value;
        }

        public long value() {
            return value;
        }
    }
}
