// Stand-in for a boxed value class under the callers' name media.Entity (value).
package media;

public class Entity {
    public Object value;
}
