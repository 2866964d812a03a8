package at.or.wellarel;

/**
 * Dummy class.
 */
public class DataBindingInfo {
}
