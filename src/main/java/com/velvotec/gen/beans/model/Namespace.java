/*
 * Holds one named namespace of a bean model: its type definitions, its enumerations and a link
 * back to the owning model. Definitions enter through addDefinition, which rejects a repeated name
 * and points each definition back here; setDefinitions, copy and rename all route through it.
 * Enumerations are appended by addEnum without a name check. copy and rename build new namespaces
 * from the current contents.
 */
package com.velvotec.gen.beans.model;

import com.google.common.base.CharMatcher;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents the context for a domain in an ontology.
 *
 */
@XmlType(name = "namespace")
public class Namespace {

  public Namespace() {
  }

  public Namespace(String string) {
    // For example "beans.model" passes, while "Beans.model" or "beans_model" throws
    // IllegalArgumentException.
    Preconditions.checkArgument(isValid(string), "Invalid package name: " + string);
    this.name = string;
  }

  public boolean isValid(String string) {
    // The result is true for null or empty input as well as for any string made only of 'a' to 'z'
    // and '.'.
    if (!(Strings.isNullOrEmpty(string) || (CharMatcher.inRange('a', 'z').or(CharMatcher.is('.')).matchesAllOf(string)))) {
      return false;
    }
    return true;
  }

  private String name;
  private List<Definition> definitions = Lists.newArrayList();

  private BeanModel model;
  private List<EnumDefinition> enumerations = Lists.newArrayList();

  @XmlAttribute(name = "name")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @XmlElement(name = "type")
  public List<Definition> getDefinitions() {
    return definitions;
  }

  public void setDefinitions(List<Definition> newDefinitions) {
    // Each entry goes through addDefinition, so a repeated name throws and each definition is
    // linked back here; null leaves no definitions.
    this.definitions = Lists.newArrayList();
    if (newDefinitions != null) {
      for (Definition d : newDefinitions) {
        addDefinition(d);
      }
    }
  }

  public Definition addDefinition(Definition newType) {
    // The check runs before anything is added, so a rejected definition leaves the list unchanged.
    Preconditions.checkArgument(getDefinition(newType.getName()) == null, "A definition already exists with name " + newType.getName());
    this.definitions.add(newType);
    newType.setNamespace(this);
    return newType;
  }

  public EnumDefinition addEnum(String newName) {
    return addEnum(new EnumDefinition(newName));
  }

  public EnumDefinition addEnum(EnumDefinition enumDefinition) {
    // No check is made for an existing enumeration of the same name.
    this.enumerations.add(enumDefinition);
    enumDefinition.setNamespace(this);
    return enumDefinition;
  }

  public EnumDefinition getEnumeration(String value) {
    return Iterables.find(getEnumerations(), EnumDefinition.byName(value), null);
  }

  /**
   * Returns the first definition that Definition.byName matches, or null when none does.
   */
  public Definition getDefinition(String value) {
    return Iterables.find(getDefinitions(), Definition.byName(value), null);
  }

  void setModel(BeanModel newModel) {
    // Once a model is set, only an equal model may replace it; passing null clears the link
    // without a check.
    if (model != null && newModel != null) {
      Preconditions.checkArgument(model.equals(newModel));
    }
    this.model = newModel;
  }

  @XmlTransient
  public BeanModel getModel() {
    return model;
  }

  public Namespace copy() {
    // The constructor checks the name again; the model link is not carried over, and every copied
    // definition and enumeration is linked to the new namespace.
    Namespace copy = new Namespace(name);

    for (Definition def : definitions) {
      copy.addDefinition(def.copy());
    }
    for (EnumDefinition enumDef : enumerations) {
      copy.addEnum(enumDef.copy());
    }
    return copy;
  }

  public static Predicate<Namespace> byName(final String value) {
    // Only the argument is trimmed, once, when the predicate is built; names are compared
    // untrimmed and ignoring case, so " beans " matches "BEANS".
    final String trimmed = value.trim();
    return new Predicate<Namespace>() {
      @Override
      public boolean apply(Namespace input) {
        return input.getName().equalsIgnoreCase(trimmed);
      }
    };
  }

  @XmlElement(name = "enum")
  public List<EnumDefinition> getEnumerations() {
    return enumerations;
  }

  public void setEnumerations(List<EnumDefinition> enumerations) {
    // Stores the given list itself, without setting each entry's namespace as addEnum does.
    this.enumerations = enumerations;
  }

  public Definition addDefinition(String typeName) {
    return addDefinition(new Definition(typeName));
  }

  @Override
  public String toString() {
    return toString("");
  }

  public String toString(String prefix) {
    // With prefix "" the output is the name on one line, then each definition rendered with a tab
    // prefix.
    StringBuilder b = new StringBuilder(String.format("%s%s%n", prefix, getName()));

    for (Definition d : getDefinitions()) {
      b.append(String.format("%s%s%n", prefix, d.toString(prefix + "\t")));
    }
    return b.toString();
  }

  /**
   * Renames all of the definitions and enumerations in the namespace, along with the
   * non-primitive field types that refer to them
   */
  public Namespace rename(String newName, Function<String, String> renameDefinition) {
    // Definitions and enumerations are carried over. Primitive field types are kept as they are;
    // every other field type also goes through renameDefinition.
    Namespace ns = new Namespace(newName);

    for (Definition d : getDefinitions()) {
      String newDefName = renameDefinition.apply(d.getName());
      // Each new definition receives only the renamed name and the copied fields.
      Definition renamed = new Definition(newDefName);
      ns.addDefinition(renamed);

      for (Field f : d.getFields()) {
        Field renamedField = f.copy();
        // For example, with a function that prepends "X", a field of type "Address" becomes
        // "XAddress" while a primitive type such as "String" stays.
        if (!renamedField.isPrimitive()) {
          String newType = renameDefinition.apply(renamedField.getType());
          renamedField.setType(newType);
        }
        renamed.addField(renamedField);
      }
    }
    for (EnumDefinition e : getEnumerations()) {
      // The copy is attached to the new namespace before its name is replaced.
      ns.addEnum(e.copy()).setName(renameDefinition.apply(e.getName()));
    }
    return ns;
  }

}
