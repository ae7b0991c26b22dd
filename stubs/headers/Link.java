// Stand-in for the link type of a linked map entry chain (the next pointer a headers.Node follows) under the callers' name headers.Link. Only the type is used.
package headers;

public class Link {
}
