// Stand-in for a linked map entry (key, value, next link) under the callers' name headers.Node; MultiLambda 10 steps to next, 11 prints key=value.
package headers;

public class Node extends Link {
    public String key;
    public Object value;
    public Link next;
}
