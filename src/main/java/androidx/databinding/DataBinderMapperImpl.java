package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads by this name. It holds the app's mapper, which in turn
 * brings in the library mappers it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.elsadex.xapp.DataBinderMapperImpl());
  }
}
