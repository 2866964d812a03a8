/*
 * Registers the app's own data binding mapper with the merged mapper on construction.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new at.or.wellarel.DataBinderMapperImpl());
  }
}
