/*
 * Holds the required first reaction pages for one item and converts them between a GraphQL
 * response and typed objects: one page for all reactions and one for each reaction kind. The outer
 * Mapper reads __typename and then the seven page objects in the order of $responseFields. It
 * hands each page to its own nested Mapper, which reads that page's __typename and passes it to a
 * Fragments mapper that builds the VivaReactionPage data. marshaller walks the same tree the other
 * way, writing each field at the same array index. Every value object has only final data fields
 * and caches its toString and hashCode on first use.
 */
package com.welvito.co.stockflash.fragment;

import com.apollographql.apollo.api.FragmentResponseFieldMapper;
import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ResponseFieldMapper;
import com.apollographql.apollo.api.ResponseFieldMarshaller;
import com.apollographql.apollo.api.ResponseReader;
import com.apollographql.apollo.api.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * First reaction pages of one item, read through the VivaReactionPagesPreload fragment. Every
 * page is required, so a reply missing one fails the mapping.
 */
public class VivaReactionPagesPreload implements GraphqlFragment {
  /**
   * One first page per tab of the reaction list: all reactions, then one per reaction type.
   */
  public static final String FRAGMENT_DEFINITION = "fragment VivaReactionPagesPreload on ReactionPagesPreload {\n"
      + "  __typename\n"
      + "  all {\n"
      + "    __typename\n"
      + "    ...VivaReactionPage\n"
      + "  }\n"
      + "  like {\n"
      + "    __typename\n"
      + "    ...VivaReactionPage\n"
      + "  }\n"
      + "  love {\n"
      + "    __typename\n"
      + "    ...VivaReactionPage\n"
      + "  }\n"
      + "  laugh {\n"
      + "    __typename\n"
      + "    ...VivaReactionPage\n"
      + "  }\n"
      + "  cry {\n"
      + "    __typename\n"
      + "    ...VivaReactionPage\n"
      + "  }\n"
      + "  angry {\n"
      + "    __typename\n"
      + "    ...VivaReactionPage\n"
      + "  }\n"
      + "  wow {\n"
      + "    __typename\n"
      + "    ...VivaReactionPage\n"
      + "  }\n"
      + "}";

  /**
   * Field descriptors in the exact order that map and marshal address by index: 0 is __typename,
   * and 1 to 7 are all, like, love, laugh, cry, angry and wow. Each entry gives the response name,
   * the field name, no arguments, false for optional so the field is required, and no conditions.
   * Reordering or inserting an entry shifts every index used below and pairs values with the wrong
   * field.
   */
  static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("all", "all", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("like", "like", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("love", "love", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("laugh", "laugh", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("cry", "cry", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("angry", "angry", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forObject("wow", "wow", null, false, Collections.<ResponseField.Condition>emptyList())
  };

  /**
   * Schema type names this fragment applies to. The list has one entry and is wrapped
   * unmodifiable, so an attempt to add to it throws UnsupportedOperationException.
   */
  public static final List<String> POSSIBLE_TYPES = Collections.unmodifiableList(Arrays.asList("ReactionPagesPreload"));

  /**
   * Type name as read from the response; marshal writes it back, and equals and hashCode include
   * it.
   */
  final @Nonnull String __typename;

  /**
   * Page at index 1 of $responseFields. Like every page field below, it is never null after
   * construction, because the constructor checks each one.
   */
  final @Nonnull All all;

  /**
   * Page at index 2, read and written at that same index.
   */
  final @Nonnull Like like;

  /**
   * Page at index 3.
   */
  final @Nonnull Love love;

  /**
   * Page at index 4.
   */
  final @Nonnull Laugh laugh;

  /**
   * Page at index 5.
   */
  final @Nonnull Cry cry;

  /**
   * Page at index 6.
   */
  final @Nonnull Angry angry;

  /**
   * Page at index 7, the last entry of $responseFields.
   */
  final @Nonnull Wow wow;

  /**
   * Cached result of toString; null until the first call builds it. Because it is volatile, a
   * string built by one thread is seen whole by others. Racing callers may each build one, and
   * those strings are equal because every field is final.
   */
  private volatile String $toString;

  /**
   * Cached hash, valid only once $hashCodeMemoized is true. Zero is a legal hash, so a separate
   * flag marks it as set instead of a test of this value.
   */
  private volatile int $hashCode;

  /**
   * Set only after $hashCode is stored. Both fields are volatile, so a reader that sees true also
   * sees the stored hash.
   */
  private volatile boolean $hashCodeMemoized;

  /**
   * Rejects a null argument with a message naming it. The checks run in parameter order, so the
   * first null found is the one reported. The Mapper relies on this to fail when a required page
   * is absent from the response.
   */
  public VivaReactionPagesPreload(@Nonnull String __typename, @Nonnull All all, @Nonnull Like like, @Nonnull Love love, @Nonnull Laugh laugh, @Nonnull Cry cry, @Nonnull Angry angry, @Nonnull Wow wow) {
    this.__typename = Utils.checkNotNull(__typename, "__typename == null");
    this.all = Utils.checkNotNull(all, "all == null");
    this.like = Utils.checkNotNull(like, "like == null");
    this.love = Utils.checkNotNull(love, "love == null");
    this.laugh = Utils.checkNotNull(laugh, "laugh == null");
    this.cry = Utils.checkNotNull(cry, "cry == null");
    this.angry = Utils.checkNotNull(angry, "angry == null");
    this.wow = Utils.checkNotNull(wow, "wow == null");
  }

  public @Nonnull String __typename() {
    return this.__typename;
  }

  public @Nonnull All all() {
    return this.all;
  }

  public @Nonnull Like like() {
    return this.like;
  }

  public @Nonnull Love love() {
    return this.love;
  }

  public @Nonnull Laugh laugh() {
    return this.laugh;
  }

  public @Nonnull Cry cry() {
    return this.cry;
  }

  public @Nonnull Angry angry() {
    return this.angry;
  }

  public @Nonnull Wow wow() {
    return this.wow;
  }

  /**
   * Returns a marshaller that writes this object back in the order of $responseFields. Nothing is
   * written until its marshal method runs. Each page is written as a nested object through that
   * page's own marshaller, so one marshal call writes the whole tree.
   */
  public ResponseFieldMarshaller marshaller() {
    return new ResponseFieldMarshaller() {
      @Override
      public void marshal(ResponseWriter writer) {
        // Index 0 holds the __typename string. Each following call pairs index i with the page
        // that Mapper.map read from that same index.
        writer.writeString($responseFields[0], __typename);
        writer.writeObject($responseFields[1], all.marshaller());
        writer.writeObject($responseFields[2], like.marshaller());
        writer.writeObject($responseFields[3], love.marshaller());
        writer.writeObject($responseFields[4], laugh.marshaller());
        writer.writeObject($responseFields[5], cry.marshaller());
        writer.writeObject($responseFields[6], angry.marshaller());
        writer.writeObject($responseFields[7], wow.marshaller());
      }
    };
  }

  @Override
  public String toString() {
    // The first call builds the text from each field's own toString, so nested pages and their
    // fragments appear in full; later calls return the cached text.
    if ($toString == null) {
      $toString = "VivaReactionPagesPreload{"
        + "__typename=" + __typename + ", "
        + "all=" + all + ", "
        + "like=" + like + ", "
        + "love=" + love + ", "
        + "laugh=" + laugh + ", "
        + "cry=" + cry + ", "
        + "angry=" + angry + ", "
        + "wow=" + wow
        + "}";
    }
    return $toString;
  }

  @Override
  public boolean equals(Object o) {
    // Identity match returns early, before eight fields are compared.
    if (o == this) {
      return true;
    }
    // instanceof is false for null, so equals(null) returns false with no separate check. The
    // class is not final, so a subclass instance with equal fields also compares equal.
    if (o instanceof VivaReactionPagesPreload) {
      VivaReactionPagesPreload that = (VivaReactionPagesPreload) o;
      // The fields are non-null by construction, so equals is called on them directly. The &&
      // chain stops at the first field that differs.
      return this.__typename.equals(that.__typename)
       && this.all.equals(that.all)
       && this.like.equals(that.like)
       && this.love.equals(that.love)
       && this.laugh.equals(that.laugh)
       && this.cry.equals(that.cry)
       && this.angry.equals(that.angry)
       && this.wow.equals(that.wow);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Computes the hash once and reuses it. Starting from 1, each step multiplies by 1000003 and
    // XORs in the next field's hash, in the same order as equals. With a first field hash of 0, h
    // goes from 1 to 1000003. The next multiply overflows int: 1000003 × 1000003 = 1000006000009,
    // which wraps to -721379959 before the hash of all is XORed in. Wrapping does no harm, since
    // equal objects still give equal results.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= __typename.hashCode();
      h *= 1000003;
      h ^= all.hashCode();
      h *= 1000003;
      h ^= like.hashCode();
      h *= 1000003;
      h ^= love.hashCode();
      h *= 1000003;
      h ^= laugh.hashCode();
      h *= 1000003;
      h ^= cry.hashCode();
      h *= 1000003;
      h ^= angry.hashCode();
      h *= 1000003;
      h ^= wow.hashCode();
      // The hash is stored before the flag, so no caller sees the flag set while the hash is still
      // unwritten.
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  /**
   * Reads one VivaReactionPagesPreload from a ResponseReader. The seven child mappers are created
   * once with this Mapper and reused by every map call.
   */
  public static final class Mapper implements ResponseFieldMapper<VivaReactionPagesPreload> {
    final All.Mapper allFieldMapper = new All.Mapper();

    final Like.Mapper likeFieldMapper = new Like.Mapper();

    final Love.Mapper loveFieldMapper = new Love.Mapper();

    final Laugh.Mapper laughFieldMapper = new Laugh.Mapper();

    final Cry.Mapper cryFieldMapper = new Cry.Mapper();

    final Angry.Mapper angryFieldMapper = new Angry.Mapper();

    final Wow.Mapper wowFieldMapper = new Wow.Mapper();

    @Override
    public VivaReactionPagesPreload map(ResponseReader reader) {
      // Reads index 0 first. A null here is rejected later by the constructor, after the page
      // reads have run.
      final String __typename = reader.readString($responseFields[0]);
      // For the all object, the reader calls this ObjectReader with a reader for that nested
      // object, and the held All.Mapper builds the value. A null result is rejected by the
      // constructor.
      final All all = reader.readObject($responseFields[1], new ResponseReader.ObjectReader<All>() {
        @Override
        public All read(ResponseReader reader) {
          // Delegates to the single All.Mapper field rather than creating one per read.
          return allFieldMapper.map(reader);
        }
      });
      // Same pattern for index 2, delegating to likeFieldMapper.
      final Like like = reader.readObject($responseFields[2], new ResponseReader.ObjectReader<Like>() {
        @Override
        public Like read(ResponseReader reader) {
          return likeFieldMapper.map(reader);
        }
      });
      // Index 3, through loveFieldMapper.
      final Love love = reader.readObject($responseFields[3], new ResponseReader.ObjectReader<Love>() {
        @Override
        public Love read(ResponseReader reader) {
          return loveFieldMapper.map(reader);
        }
      });
      // Index 4, through laughFieldMapper.
      final Laugh laugh = reader.readObject($responseFields[4], new ResponseReader.ObjectReader<Laugh>() {
        @Override
        public Laugh read(ResponseReader reader) {
          return laughFieldMapper.map(reader);
        }
      });
      // Index 5, through cryFieldMapper.
      final Cry cry = reader.readObject($responseFields[5], new ResponseReader.ObjectReader<Cry>() {
        @Override
        public Cry read(ResponseReader reader) {
          return cryFieldMapper.map(reader);
        }
      });
      // Index 6, through angryFieldMapper.
      final Angry angry = reader.readObject($responseFields[6], new ResponseReader.ObjectReader<Angry>() {
        @Override
        public Angry read(ResponseReader reader) {
          return angryFieldMapper.map(reader);
        }
      });
      // Index 7, the last read, through wowFieldMapper.
      final Wow wow = reader.readObject($responseFields[7], new ResponseReader.ObjectReader<Wow>() {
        @Override
        public Wow read(ResponseReader reader) {
          return wowFieldMapper.map(reader);
        }
      });
      // Runs only after all eight reads return. A null among them makes the constructor throw, so
      // map never returns a partly filled object.
      return new VivaReactionPagesPreload(__typename, all, like, love, laugh, cry, angry, wow);
    }
  }

  /**
   * The first page of the unfiltered reactions.
   */
  public static class All {
    /**
     * Two descriptors for one page object. Index 0 reads __typename as a required string. Index 1
     * is a fragment spread that lists ReactionPage as its type condition. Both use the response
     * name __typename, because the fragment's fields sit in the same JSON object rather than under
     * a key of their own.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionPage"))
    };

    /**
     * Type name of the all page object. It is compared in equals and written first by marshal.
     */
    final @Nonnull String __typename;

    /**
     * Wraps the VivaReactionPage data read from the same object. It is private and exposed through
     * fragments().
     */
    private final @Nonnull All.Fragments fragments;

    /**
     * Cached text, built on the first toString call as in the outer class.
     */
    private volatile String $toString;

    /**
     * Cached hash, meaningful only once the flag below is true.
     */
    private volatile int $hashCode;

    /**
     * Written after $hashCode, so seeing true guarantees the stored hash is visible.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Both arguments must be non-null. Mapper.map passes the result of readConditional, so a page
     * whose fragment could not be built fails either here or earlier in Fragments.Mapper.
     */
    public All(@Nonnull String __typename, @Nonnull All.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull All.Fragments fragments() {
      return this.fragments;
    }

    /**
     * The returned marshaller writes index 0 and then the fragment, mirroring the read order in
     * Mapper.map.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      // Includes the fragment's own text, which in turn includes the VivaReactionPage text.
      if ($toString == null) {
        $toString = "All{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Only an All, or a subclass of it, can match. A Like with the same content is not equal,
      // because the classes differ.
      if (o instanceof All) {
        All that = (All) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      // Two-step form of the outer hash. With a __typename hash of 0, h is 1000003 until the
      // second multiply wraps it to -721379959, and then the fragments hash is XORed in.
      if (!$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Builds an All from the reader for the all object. The fragment mapper is created once here
     * and reused for every call.
     */
    public static final class Mapper implements ResponseFieldMapper<All> {
      final All.Fragments.Mapper fragmentsFieldMapper = new All.Fragments.Mapper();

      @Override
      public All map(ResponseReader reader) {
        // Index 0. A null type name is rejected by the All constructor.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final All.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<All.Fragments>() {
          @Override
          public All.Fragments read(String conditionalType, ResponseReader reader) {
            // Passes the reader and the type on to the Fragments mapper, which decides whether the
            // VivaReactionPage fragment applies.
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        // Reached only if the fragment read returned, so fragments holds a built VivaReactionPage.
        return new All(__typename, fragments);
      }
    }

    /**
     * Holds the named fragments spread into the all object; here that is only VivaReactionPage,
     * and it is required.
     */
    public static class Fragments {
      /**
       * Data of the VivaReactionPage fragment, never null after construction.
       */
      final @Nonnull VivaReactionPage vivaReactionPage;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      /**
       * A null argument fails with a message naming vivaReactionPage.
       */
      public Fragments(@Nonnull VivaReactionPage vivaReactionPage) {
        this.vivaReactionPage = Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null");
      }

      public @Nonnull VivaReactionPage vivaReactionPage() {
        return this.vivaReactionPage;
      }

      /**
       * The marshaller writes the fragment's fields straight into the enclosing writer. The field
       * is copied to a local once before the test and the call.
       */
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final VivaReactionPage $vivaReactionPage = vivaReactionPage;
            if ($vivaReactionPage != null) {
              $vivaReactionPage.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        // The first call caches text built from the VivaReactionPage value's own toString.
        if ($toString == null) {
          $toString = "Fragments{"
            + "vivaReactionPage=" + vivaReactionPage
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        // Equality depends only on the one fragment value.
        if (o instanceof All.Fragments) {
          All.Fragments that = (All.Fragments) o;
          return this.vivaReactionPage.equals(that.vivaReactionPage);
        }
        return false;
      }

      @Override
      public int hashCode() {
        // One step: with a fragment hash of 0, the result is 1 × 1000003 = 1000003.
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= vivaReactionPage.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      /**
       * Maps the fragment part of the all object, given the runtime type passed in as
       * conditionalType.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<All.Fragments> {
        final VivaReactionPage.Mapper vivaReactionPageFieldMapper = new VivaReactionPage.Mapper();

        @Override
        public @Nonnull All.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionPage vivaReactionPage = null;
          // The VivaReactionPage mapper runs only when conditionalType is in that fragment's
          // possible types; otherwise nothing is read from the reader.
          if (VivaReactionPage.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionPage = vivaReactionPageFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionPage null, and the check fails the mapping.
          return new All.Fragments(Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null"));
        }
      }
    }
  }

  /**
   * The first page of the like reactions.
   */
  public static class Like {
    /**
     * Same layout as All's descriptors: a required __typename string at index 0 and, at index 1,
     * the ReactionPage fragment spread that shares the response name __typename.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionPage"))
    };

    /**
     * Type name of the like page object, compared in equals and written before the fragment.
     */
    final @Nonnull String __typename;

    /**
     * Wraps the VivaReactionPage data of the like page, reached through fragments().
     */
    private final @Nonnull Like.Fragments fragments;

    /**
     * Text cached on the first toString call.
     */
    private volatile String $toString;

    private volatile int $hashCode;

    /**
     * Flag stored after $hashCode, so a true value means the hash is ready.
     */
    private volatile boolean $hashCodeMemoized;

    /**
     * Checks __typename before fragments, so a Like missing both reports the type name first.
     */
    public Like(@Nonnull String __typename, @Nonnull Like.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull Like.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes index 0 and then asks the fragment to write its fields into the same object.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Begins with "Like{" so the text shows which page it came from when printed inside the
        // outer toString.
        $toString = "Like{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // instanceof Like keeps pages of other kinds from matching even with equal content.
      if (o instanceof Like) {
        Like that = (Like) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Same multiply-and-XOR sequence as All; overflow wraps and is harmless.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Builds a Like from the reader for the like object. It is held once by the outer Mapper as
     * likeFieldMapper.
     */
    public static final class Mapper implements ResponseFieldMapper<Like> {
      final Like.Fragments.Mapper fragmentsFieldMapper = new Like.Fragments.Mapper();

      @Override
      public Like map(ResponseReader reader) {
        // A null type name is rejected by the Like constructor.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final Like.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Like.Fragments>() {
          @Override
          public Like.Fragments read(String conditionalType, ResponseReader reader) {
            // conditionalType comes from the reader, and the Fragments mapper uses it to choose
            // whether VivaReactionPage applies.
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        // fragments is non-null here, because Fragments.Mapper throws before returning null.
        return new Like(__typename, fragments);
      }
    }

    /**
     * Fragment holder for the like page, with the VivaReactionPage fragment as its only member.
     */
    public static class Fragments {
      final @Nonnull VivaReactionPage vivaReactionPage;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      /**
       * A null fragment fails with a message naming vivaReactionPage.
       */
      public Fragments(@Nonnull VivaReactionPage vivaReactionPage) {
        this.vivaReactionPage = Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null");
      }

      public @Nonnull VivaReactionPage vivaReactionPage() {
        return this.vivaReactionPage;
      }

      /**
       * Writes the fragment's fields into the Like object's writer rather than into a nested one.
       */
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final VivaReactionPage $vivaReactionPage = vivaReactionPage;
            if ($vivaReactionPage != null) {
              $vivaReactionPage.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "vivaReactionPage=" + vivaReactionPage
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        // Compares only against Like.Fragments, so a holder from another page class is never
        // equal.
        if (o instanceof Like.Fragments) {
          Like.Fragments that = (Like.Fragments) o;
          return this.vivaReactionPage.equals(that.vivaReactionPage);
        }
        return false;
      }

      @Override
      public int hashCode() {
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= vivaReactionPage.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      /**
       * Maps the like page's fragment part, given its runtime type.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Like.Fragments> {
        final VivaReactionPage.Mapper vivaReactionPageFieldMapper = new VivaReactionPage.Mapper();

        @Override
        public @Nonnull Like.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionPage vivaReactionPage = null;
          // The type test gates the only read; a type outside VivaReactionPage's list leaves the
          // reader untouched.
          if (VivaReactionPage.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionPage = vivaReactionPageFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionPage null, and the check fails the mapping.
          return new Like.Fragments(Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null"));
        }
      }
    }
  }

  /**
   * The first page of the love reactions.
   */
  public static class Love {
    /**
     * Descriptors for the love page: index 0 is the required type name, and index 1 is the
     * ReactionPage fragment spread under the same response name.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionPage"))
    };

    /**
     * Type name of the love page object.
     */
    final @Nonnull String __typename;

    /**
     * Fragment data for the love page, never null after construction.
     */
    private final @Nonnull Love.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both values are required; a null fails with a message naming the argument.
     */
    public Love(@Nonnull String __typename, @Nonnull Love.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull Love.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Output mirrors Mapper.map: type name first, then the fragment's fields in the same object.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        // Cached after the first build; later calls return the same String instance.
        $toString = "Love{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Matches only a Love or a subclass of it, with equal type name and fragments.
      if (o instanceof Love) {
        Love that = (Love) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // With a __typename hash of 0, h reaches 1000003, wraps to -721379959 on the second
        // multiply, and then takes the fragments hash by XOR.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads a Love for the outer Mapper, which keeps one instance as loveFieldMapper.
     */
    public static final class Mapper implements ResponseFieldMapper<Love> {
      final Love.Fragments.Mapper fragmentsFieldMapper = new Love.Fragments.Mapper();

      @Override
      public Love map(ResponseReader reader) {
        // Index 0 of Love's own descriptor array, not the outer one.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final Love.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Love.Fragments>() {
          @Override
          public Love.Fragments read(String conditionalType, ResponseReader reader) {
            // Hands the reader and type name on unchanged.
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new Love(__typename, fragments);
      }
    }

    /**
     * Fragment holder for the love page.
     */
    public static class Fragments {
      final @Nonnull VivaReactionPage vivaReactionPage;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      /**
       * Rejects null so vivaReactionPage() never returns null.
       */
      public Fragments(@Nonnull VivaReactionPage vivaReactionPage) {
        this.vivaReactionPage = Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null");
      }

      public @Nonnull VivaReactionPage vivaReactionPage() {
        return this.vivaReactionPage;
      }

      /**
       * Delegates all writing to the VivaReactionPage marshaller, which uses the enclosing
       * object's writer.
       */
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final VivaReactionPage $vivaReactionPage = vivaReactionPage;
            if ($vivaReactionPage != null) {
              $vivaReactionPage.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "vivaReactionPage=" + vivaReactionPage
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Love.Fragments) {
          Love.Fragments that = (Love.Fragments) o;
          return this.vivaReactionPage.equals(that.vivaReactionPage);
        }
        return false;
      }

      @Override
      public int hashCode() {
        // Hash of the single fragment value, computed once.
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= vivaReactionPage.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      /**
       * Maps the love page's fragment part for a given runtime type.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Love.Fragments> {
        final VivaReactionPage.Mapper vivaReactionPageFieldMapper = new VivaReactionPage.Mapper();

        @Override
        public @Nonnull Love.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionPage vivaReactionPage = null;
          // The VivaReactionPage mapper runs only for a matching type.
          if (VivaReactionPage.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionPage = vivaReactionPageFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionPage null, and the check fails the mapping.
          return new Love.Fragments(Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null"));
        }
      }
    }
  }

  /**
   * The first page of the laugh reactions.
   */
  public static class Laugh {
    /**
     * Descriptors for the laugh page, in the same two-entry order that Mapper.map and the
     * marshaller use by index.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionPage"))
    };

    /**
     * Type name of the laugh page object.
     */
    final @Nonnull String __typename;

    /**
     * Fragment data for the laugh page.
     */
    private final @Nonnull Laugh.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Null checks run in parameter order, type name first.
     */
    public Laugh(@Nonnull String __typename, @Nonnull Laugh.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull Laugh.Fragments fragments() {
      return this.fragments;
    }

    /**
     * The fragment's fields land beside __typename in the laugh object.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Laugh{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Pages of other kinds never match, because the check is on Laugh.
      if (o instanceof Laugh) {
        Laugh that = (Laugh) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Two multiply-and-XOR steps over the type name and then the fragments.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads a Laugh; the outer Mapper keeps one as laughFieldMapper.
     */
    public static final class Mapper implements ResponseFieldMapper<Laugh> {
      final Laugh.Fragments.Mapper fragmentsFieldMapper = new Laugh.Fragments.Mapper();

      @Override
      public Laugh map(ResponseReader reader) {
        // The type name comes from Laugh's own descriptor at index 0.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final Laugh.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Laugh.Fragments>() {
          @Override
          public Laugh.Fragments read(String conditionalType, ResponseReader reader) {
            // The Fragments mapper receives the type name and decides whether to read the
            // VivaReactionPage data.
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new Laugh(__typename, fragments);
      }
    }

    /**
     * Fragment holder for the laugh page.
     */
    public static class Fragments {
      final @Nonnull VivaReactionPage vivaReactionPage;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull VivaReactionPage vivaReactionPage) {
        this.vivaReactionPage = Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null");
      }

      public @Nonnull VivaReactionPage vivaReactionPage() {
        return this.vivaReactionPage;
      }

      /**
       * Writes through the VivaReactionPage marshaller into the enclosing writer.
       */
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final VivaReactionPage $vivaReactionPage = vivaReactionPage;
            if ($vivaReactionPage != null) {
              $vivaReactionPage.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "vivaReactionPage=" + vivaReactionPage
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Laugh.Fragments) {
          Laugh.Fragments that = (Laugh.Fragments) o;
          return this.vivaReactionPage.equals(that.vivaReactionPage);
        }
        return false;
      }

      @Override
      public int hashCode() {
        // A fragment hash of 0 would give 1000003.
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= vivaReactionPage.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      /**
       * Maps the laugh page's fragment part.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Laugh.Fragments> {
        final VivaReactionPage.Mapper vivaReactionPageFieldMapper = new VivaReactionPage.Mapper();

        @Override
        public @Nonnull Laugh.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionPage vivaReactionPage = null;
          // Reads only when the type matches a VivaReactionPage possible type.
          if (VivaReactionPage.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionPage = vivaReactionPageFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionPage null, and the check fails the mapping.
          return new Laugh.Fragments(Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null"));
        }
      }
    }
  }

  /**
   * The first page of the cry reactions.
   */
  public static class Cry {
    /**
     * Descriptors for the cry page: the type name and the ReactionPage fragment spread, both keyed
     * by __typename.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionPage"))
    };

    /**
     * Type name of the cry page object.
     */
    final @Nonnull String __typename;

    /**
     * Fragment data for the cry page.
     */
    private final @Nonnull Cry.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Requires both values and reports the first null.
     */
    public Cry(@Nonnull String __typename, @Nonnull Cry.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull Cry.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes the type name and then the fragment into the cry object.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Cry{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Only a Cry, or a subclass of it, with equal fields compares equal.
      if (o instanceof Cry) {
        Cry that = (Cry) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // Same two-step hash as the other page classes, so overflow wraps the same way.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads a Cry; one instance is held by the outer Mapper as cryFieldMapper.
     */
    public static final class Mapper implements ResponseFieldMapper<Cry> {
      final Cry.Fragments.Mapper fragmentsFieldMapper = new Cry.Fragments.Mapper();

      @Override
      public Cry map(ResponseReader reader) {
        // Index 0 of Cry's descriptors.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final Cry.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Cry.Fragments>() {
          @Override
          public Cry.Fragments read(String conditionalType, ResponseReader reader) {
            // Forwards the type name so the fragment choice can be made.
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new Cry(__typename, fragments);
      }
    }

    /**
     * Fragment holder for the cry page.
     */
    public static class Fragments {
      final @Nonnull VivaReactionPage vivaReactionPage;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull VivaReactionPage vivaReactionPage) {
        this.vivaReactionPage = Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null");
      }

      public @Nonnull VivaReactionPage vivaReactionPage() {
        return this.vivaReactionPage;
      }

      /**
       * The fragment writes its own fields into the cry object's writer.
       */
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final VivaReactionPage $vivaReactionPage = vivaReactionPage;
            if ($vivaReactionPage != null) {
              $vivaReactionPage.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "vivaReactionPage=" + vivaReactionPage
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Cry.Fragments) {
          Cry.Fragments that = (Cry.Fragments) o;
          return this.vivaReactionPage.equals(that.vivaReactionPage);
        }
        return false;
      }

      @Override
      public int hashCode() {
        // The hash of the single fragment value is computed once.
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= vivaReactionPage.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      /**
       * Maps the cry page's fragment part.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Cry.Fragments> {
        final VivaReactionPage.Mapper vivaReactionPageFieldMapper = new VivaReactionPage.Mapper();

        @Override
        public @Nonnull Cry.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionPage vivaReactionPage = null;
          // Only a matching type leads to a VivaReactionPage read.
          if (VivaReactionPage.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionPage = vivaReactionPageFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionPage null, and the check fails the mapping.
          return new Cry.Fragments(Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null"));
        }
      }
    }
  }

  /**
   * The first page of the angry reactions.
   */
  public static class Angry {
    /**
     * Descriptors for the angry page, indexed 0 for the type name and 1 for the ReactionPage
     * fragment spread.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionPage"))
    };

    /**
     * Type name of the angry page object.
     */
    final @Nonnull String __typename;

    /**
     * Fragment data for the angry page.
     */
    private final @Nonnull Angry.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Neither argument may be null.
     */
    public Angry(@Nonnull String __typename, @Nonnull Angry.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull Angry.Fragments fragments() {
      return this.fragments;
    }

    /**
     * The type name is written before the fragment, as the reader reads them.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Angry{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Matches only Angry pages.
      if (o instanceof Angry) {
        Angry that = (Angry) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // With a __typename hash of 0, h passes through 1000003 and -721379959 before the
        // fragments hash is XORed in.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads an Angry; the outer Mapper holds one as angryFieldMapper.
     */
    public static final class Mapper implements ResponseFieldMapper<Angry> {
      final Angry.Fragments.Mapper fragmentsFieldMapper = new Angry.Fragments.Mapper();

      @Override
      public Angry map(ResponseReader reader) {
        // Index 0 of Angry's descriptors.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final Angry.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Angry.Fragments>() {
          @Override
          public Angry.Fragments read(String conditionalType, ResponseReader reader) {
            // The type name decides in the Fragments mapper whether VivaReactionPage is read.
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new Angry(__typename, fragments);
      }
    }

    /**
     * Fragment holder for the angry page.
     */
    public static class Fragments {
      final @Nonnull VivaReactionPage vivaReactionPage;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull VivaReactionPage vivaReactionPage) {
        this.vivaReactionPage = Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null");
      }

      public @Nonnull VivaReactionPage vivaReactionPage() {
        return this.vivaReactionPage;
      }

      /**
       * Fragment fields go into the angry object's writer.
       */
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final VivaReactionPage $vivaReactionPage = vivaReactionPage;
            if ($vivaReactionPage != null) {
              $vivaReactionPage.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "vivaReactionPage=" + vivaReactionPage
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Angry.Fragments) {
          Angry.Fragments that = (Angry.Fragments) o;
          return this.vivaReactionPage.equals(that.vivaReactionPage);
        }
        return false;
      }

      @Override
      public int hashCode() {
        // Single-step hash of the fragment value.
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= vivaReactionPage.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      /**
       * Maps the angry page's fragment part.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Angry.Fragments> {
        final VivaReactionPage.Mapper vivaReactionPageFieldMapper = new VivaReactionPage.Mapper();

        @Override
        public @Nonnull Angry.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionPage vivaReactionPage = null;
          // The VivaReactionPage mapper runs only for a type in its list.
          if (VivaReactionPage.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionPage = vivaReactionPageFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionPage null, and the check fails the mapping.
          return new Angry.Fragments(Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null"));
        }
      }
    }
  }

  /**
   * The first page of the wow reactions.
   */
  public static class Wow {
    /**
     * Descriptors for the wow page, the last page class, laid out like the other six.
     */
    static final ResponseField[] $responseFields = {
      ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
      ResponseField.forFragment("__typename", "__typename", Arrays.asList("ReactionPage"))
    };

    /**
     * Type name of the wow page object.
     */
    final @Nonnull String __typename;

    /**
     * Fragment data for the wow page.
     */
    private final @Nonnull Wow.Fragments fragments;

    private volatile String $toString;

    private volatile int $hashCode;

    private volatile boolean $hashCodeMemoized;

    /**
     * Both values are checked; the type name is checked first.
     */
    public Wow(@Nonnull String __typename, @Nonnull Wow.Fragments fragments) {
      this.__typename = Utils.checkNotNull(__typename, "__typename == null");
      this.fragments = Utils.checkNotNull(fragments, "fragments == null");
    }

    public @Nonnull String __typename() {
      return this.__typename;
    }

    public @Nonnull Wow.Fragments fragments() {
      return this.fragments;
    }

    /**
     * Writes index 0 and then the fragment fields into the wow object.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
        @Override
        public void marshal(ResponseWriter writer) {
          writer.writeString($responseFields[0], __typename);
          // The fragment fields go into the same object as __typename, not under a key of their own.
          fragments.marshaller().marshal(writer);
        }
      };
    }

    @Override
    public String toString() {
      if ($toString == null) {
        $toString = "Wow{"
          + "__typename=" + __typename + ", "
          + "fragments=" + fragments
          + "}";
      }
      return $toString;
    }

    @Override
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      // Only a Wow, or a subclass of it, compares equal.
      if (o instanceof Wow) {
        Wow that = (Wow) o;
        return this.__typename.equals(that.__typename)
         && this.fragments.equals(that.fragments);
      }
      return false;
    }

    @Override
    public int hashCode() {
      if (!$hashCodeMemoized) {
        // The same multiply-and-XOR hash over the type name and the fragments.
        int h = 1;
        h *= 1000003;
        h ^= __typename.hashCode();
        h *= 1000003;
        h ^= fragments.hashCode();
        $hashCode = h;
        $hashCodeMemoized = true;
      }
      return $hashCode;
    }

    /**
     * Reads a Wow; the outer Mapper holds one as wowFieldMapper and uses it for the last of its
     * reads.
     */
    public static final class Mapper implements ResponseFieldMapper<Wow> {
      final Wow.Fragments.Mapper fragmentsFieldMapper = new Wow.Fragments.Mapper();

      @Override
      public Wow map(ResponseReader reader) {
        // Index 0 of Wow's descriptors.
        final String __typename = reader.readString($responseFields[0]);
        // The reader hands the __typename just read to the fragment mapper as conditionalType.
        final Wow.Fragments fragments = reader.readConditional($responseFields[1], new ResponseReader.ConditionalTypeReader<Wow.Fragments>() {
          @Override
          public Wow.Fragments read(String conditionalType, ResponseReader reader) {
            // Forwards the reader and the type name to the Fragments mapper.
            return fragmentsFieldMapper.map(reader, conditionalType);
          }
        });
        return new Wow(__typename, fragments);
      }
    }

    /**
     * Fragment holder for the wow page.
     */
    public static class Fragments {
      final @Nonnull VivaReactionPage vivaReactionPage;

      private volatile String $toString;

      private volatile int $hashCode;

      private volatile boolean $hashCodeMemoized;

      public Fragments(@Nonnull VivaReactionPage vivaReactionPage) {
        this.vivaReactionPage = Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null");
      }

      public @Nonnull VivaReactionPage vivaReactionPage() {
        return this.vivaReactionPage;
      }

      /**
       * Delegates writing to the VivaReactionPage marshaller using the wow object's writer.
       */
      public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
          @Override
          public void marshal(ResponseWriter writer) {
            final VivaReactionPage $vivaReactionPage = vivaReactionPage;
            if ($vivaReactionPage != null) {
              $vivaReactionPage.marshaller().marshal(writer);
            }
          }
        };
      }

      @Override
      public String toString() {
        if ($toString == null) {
          $toString = "Fragments{"
            + "vivaReactionPage=" + vivaReactionPage
            + "}";
        }
        return $toString;
      }

      @Override
      public boolean equals(Object o) {
        if (o == this) {
          return true;
        }
        if (o instanceof Wow.Fragments) {
          Wow.Fragments that = (Wow.Fragments) o;
          return this.vivaReactionPage.equals(that.vivaReactionPage);
        }
        return false;
      }

      @Override
      public int hashCode() {
        // Hash of the single fragment value, stored before the flag.
        if (!$hashCodeMemoized) {
          int h = 1;
          h *= 1000003;
          h ^= vivaReactionPage.hashCode();
          $hashCode = h;
          $hashCodeMemoized = true;
        }
        return $hashCode;
      }

      /**
       * Maps the wow page's fragment part from its runtime type.
       */
      public static final class Mapper implements FragmentResponseFieldMapper<Wow.Fragments> {
        final VivaReactionPage.Mapper vivaReactionPageFieldMapper = new VivaReactionPage.Mapper();

        @Override
        public @Nonnull Wow.Fragments map(ResponseReader reader, @Nonnull String conditionalType) {
          VivaReactionPage vivaReactionPage = null;
          // The read happens only for a type listed by VivaReactionPage.
          if (VivaReactionPage.POSSIBLE_TYPES.contains(conditionalType)) {
            vivaReactionPage = vivaReactionPageFieldMapper.map(reader);
          }
          // An object of another type leaves vivaReactionPage null, and the check fails the mapping.
          return new Wow.Fragments(Utils.checkNotNull(vivaReactionPage, "vivaReactionPage == null"));
        }
      }
    }
  }
}
