package com.velvotec.gen.beans.model;

import com.google.common.base.CharMatcher;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;

/**
 * Builder for a {@link BeanModel}
 */
public class ModelBuilder {

  private final String namespaceString;

  public ModelBuilder(String namespace) {
    this.namespaceString = Preconditions.checkNotNull(namespace);
  }

  /**
   * Converts a list of String into a bean model using the following rules:
   *   For Each String
   *     1) Add a new definition to the default Namespace
   *     
   *     2) Get the name (it's bounded by [])
   *     <pre>
   *       Definition [....]
   *       ^---------^
   *     </pre>
   *     
   */
  public BeanModel with(String... types) {
    BeanModel model = new BeanModel();
    Namespace namespace = model.addNamespace(new Namespace(namespaceString));

    for (String typeString : types) {
      namespace.addDefinition(parse(typeString));
    }
    return model;
  }

  /**
   * Expects "Name [field, field:Type]". The name ends at the first '[', and the last character is
   * always dropped as the closing ']'. For example, "Person [name, age:Integer]" gives the name
   * "Person" and the fields "name" and "age:Integer". Without a '[' the substring call throws.
   */
  private Definition parse(String typeString) {
    Definition def = new Definition();

    int leftIndex = typeString.indexOf('[');

    def.setName(typeString.substring(0, leftIndex).trim());

    String fieldSubstring = typeString.substring(leftIndex + 1, typeString.length() - 1);

    // Fields are split on commas and trimmed, and empty ones are dropped, so "[]" has no fields.
    Iterable<String> fieldStrings = Splitter.on(",").trimResults().omitEmptyStrings().split(fieldSubstring);

    for (String fieldString : fieldStrings) {
      parseField(def, fieldString);
    }
    return def;
  }

  private void parseField(Definition def, String fieldString) {
    CharMatcher star = CharMatcher.is('*');
    String fieldName = star.removeFrom(fieldString);

    // Get the field name
    int typeIndex = fieldString.indexOf(":");
    // typeIndex is found in the unstripped string, so it lines up with the stripped name only
    // while the stars come after the ':'. An index of 0 counts as no type.
    if ( typeIndex > 0 ) {
      fieldName = fieldName.substring(0, typeIndex);
    }

    Field field = def.addField(fieldName);

    // A field without a ':' defaults to String.
    String type = Types.string();

    if ( typeIndex > 0 ) {
      String fieldTypeString = fieldString.substring(typeIndex + 1);

      // "**" marks a SET and a single "*" marks a LIST. The SET test runs first because "**" also
      // contains "*". For example, "tags:String**" is a set of String.
      boolean isSet = fieldString.contains("**");
      boolean isList = (!isSet && fieldString.contains("*"));

      type = star.removeFrom(fieldTypeString);

      if ( isSet ) {
        field.setCollectionType(CollectionType.SET);
      } else if ( isList ) {
        field.setCollectionType(CollectionType.LIST);
      }
    }

    field.setType(type);

  }

}
