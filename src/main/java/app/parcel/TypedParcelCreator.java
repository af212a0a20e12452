/*
 * Builds objects from a Parcel according to the type given at construction, so one class can serve
 * as the creator for many parcelable types; newArray uses the same type numbers to make an array
 * of the matching class. Several types are read in a tagged layout. In it, ParcelReader.readHeader
 * yields an end position, and each field starts with an int header whose low 16 bits give its id.
 * Unknown ids are skipped, and checkEnd runs once the end is reached. Coordinates, summaries and
 * collections are read instead as fixed sequences, and some types parse themselves through a
 * Parcel constructor; in every case the read order must match the order the writer used.
 */
package app.parcel;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

import app.alert.NotificationAction;
import app.alert.TimedEvent;

import compat.ClientSettings;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.geometry.LatLngBounds;
import com.naver.maps.map.indoor.IndoorView;

import java.util.ArrayList;

import location.LocationExtras;

import parcels.ParcelReader;

import results.CompositeResult;
import results.IntentResult;
import results.TagResult;

import geo.Coordinate;

import items.FeatureEntry;
import items.FeatureItem;
import items.ItemCollection;
import items.ItemMetadata;
import items.ItemSummary;

/**
 * Parcelable.Creator
 *  <p> 실제 각 타입에 대한 create 처리를 한다.</p>
 */
final public class TypedParcelCreator implements Parcelable.Creator {
   /**
    * int: type
    *  <p> type 비교를 위한.</p>
    */
   public final int type;

   /**
    * 생성자
    * @param i
    *  <p> 타입 지정</p>
    */
   public TypedParcelCreator(int i) {
      // The type number fixes both what createFromParcel builds and what newArray allocates; every
      // value other than 0 to 14 falls through to IndoorView.
      this.type = i;
   }

   /**
    * createFromParcel()
    * @param p parcel
    * <p> 전달받은 Parcel을 type 마다 다른 방식으로 처리하여 각각의 타입 객체를 생성한다.</p>
    * @return obj
    */
   @Override
   public final Object createFromParcel(Parcel p) {
      // Each branch starts reading at the current position of the Parcel, so a type number that
      // does not match how the object was written misreads the data.
      switch (type) {
         //LocationRequestInfo 생성
         case 0: {
            // The value from readHeader is the end bound of this object's fields; reading
            // continues until dataPosition reaches it.
            int _lastLoc = ParcelReader.readHeader(p);
            // These are the values used when a field is absent: both long fields start at
            // Long.MAX_VALUE, the priority starts at 102 and the work source starts empty.
            long _maxAge = Long.MAX_VALUE;
            long _duration = Long.MAX_VALUE;
            int _mode = 0, _priority = 102, _behavior = 0;
            WorkSource _workSource = new WorkSource();
            LocationExtras _extras = null;
            boolean _bypass = false;
            // Fields may arrive in any order and may repeat; a later occurrence overwrites an
            // earlier one.
            while (p.dataPosition() < _lastLoc) {
               int _param = p.readInt();
               // Casting to char keeps the low 16 bits of the header as the field id. For example,
               // a header of 0x00080003 selects field 3. Field 8 has no case and is skipped like
               // any unknown id.
               switch ((char)_param) {
                  case 1: _maxAge = ParcelReader.readLong(p, _param); break;
                  case 2: _mode = ParcelReader.readInt(p, _param); break;
                  case 3: _priority = ParcelReader.readInt(p, _param); break;
                  case 4: _duration = ParcelReader.readLong(p, _param); break;
                  case 5: _bypass = ParcelReader.readBoolean(p, _param); break;
                  case 6: _workSource = (WorkSource) ParcelReader.readParcelable(p, _param, WorkSource.CREATOR); break;
                  case 7: _behavior = ParcelReader.readInt(p, _param); break;
                  case 9: _extras = (LocationExtras) ParcelReader.readParcelable(p, _param, LocationExtras.CREATOR); break;
                  // Unknown ids are skipped rather than rejected, so a parcel carrying extra ids
                  // is still read and only known ids set values.
                  default: ParcelReader.skipField(p, _param); break;
               }
            }

            // checkEnd runs after the loop with the same end bound that the loop used.
            ParcelReader.checkEnd(p, _lastLoc);
            // The constructor order differs from the id order: behavior, from id 7, comes before
            // the work source, from id 6.
            return new LocationRequestInfo(_maxAge, _mode, _priority, _duration, _bypass, _behavior, _workSource, _extras);
         }
         //IntentResult 처리
         case 1: {
            // Same tagged layout: field 1 is the id, field 2 the result code and field 3 an
            // optional Intent, defaulting to 0, 0 and null.
            int _lastLoc = ParcelReader.readHeader(p);
            int _id = 0, _resultCode = 0;
            Intent _data = null;
            while (p.dataPosition() < _lastLoc) {
               int _param = p.readInt();
               switch ((char)_param) {
                  case 1: {
                     _id = ParcelReader.readInt(p, _param);
                     break;
                  }
                  case 2: {
                     _resultCode = ParcelReader.readInt(p, _param);
                     break;
                  }
                  case 3: {
                     _data = (Intent) ParcelReader.readParcelable(p, _param, Intent.CREATOR);
                     break;
                  }
                  default: {
                     ParcelReader.skipField(p, _param);
                  }
               }
            }
            ParcelReader.checkEnd(p, _lastLoc);
            return new IntentResult(_id, _resultCode, _data);
         }
         //TagResult 처리
         case 2: {
            // _dataPos here holds a size read from the field header, not a position.
            int _lastLoc = ParcelReader.readHeader(p), _dataPos = 0;
            String _requestTag = null;
            ArrayList<String> _tags = null;
            while (p.dataPosition() < _lastLoc) {
               int _param = p.readInt();
               switch ((char)_param) {
                  case 1: {
                     _dataPos = ParcelReader.readSize(p, _param);
                     int _position = p.dataPosition();
                     // A zero size leaves the tag list null and reads nothing from the field body.
                     if (_dataPos == 0) {
                        _tags = null;
                        break;
                     }
                     _tags = p.createStringArrayList();
                     // After reading the list, the position is forced to the field start plus its
                     // size. The next header is therefore read from the end of the field even if
                     // the list used fewer bytes. For example, a list starting at 200 with size 48
                     // resumes at 248.
                     p.setDataPosition(_position + _dataPos);
                     break;
                  }
                  case 2: {
                     _requestTag = ParcelReader.readString(p, _param);
                     break;
                  }
                  default: {
                     ParcelReader.skipField(p, _param);
                  }
               }
            }
            ParcelReader.checkEnd(p, _lastLoc);
            return new TagResult(_tags, _requestTag);
         }
         //CompositeResult 처리
         case 3: {
            // Field 1 is an int id, field 2 a NotificationAction and field 3 a ClientSettings;
            // both objects stay null if absent.
            int _lastLoc = ParcelReader.readHeader(p);
            int _id = 0;
            NotificationAction _action = null;
            ClientSettings _settings = null;
            while (p.dataPosition() < _lastLoc) {
               int _param = p.readInt();
               switch ((char)_param) {
                  case 1: {
                     _id = ParcelReader.readInt(p, _param);
                     break;
                  }
                  case 2: {
                     _action = (NotificationAction) ParcelReader.readParcelable(p, _param, NotificationAction.CREATOR);
                     break;
                  }
                  case 3: {
                     _settings = (ClientSettings) ParcelReader.readParcelable(p, _param, ClientSettings.CREATOR);
                     break;
                  }
                  default: {
                     ParcelReader.skipField(p, _param);
                  }
               }
            }
            ParcelReader.checkEnd(p, _lastLoc);
            return new CompositeResult(_id, _action, _settings);
         }
         //LatLng 생성
         case 4: {
            // Untagged layout: latitude then longitude as two raw doubles, so the writer must put
            // them in this order.
            double _lat = p.readDouble();
            double _lng = p.readDouble();
            return new LatLng(_lat, _lng);
         }
         //LatLngBounds 생성
         case 5: {
            // Each corner is a nested parcelable loaded with the class loader of LatLng, and
            // southwest is read before northeast.
            LatLng _southwest = (LatLng)p.readParcelable(LatLng.class.getClassLoader());
            LatLng _northeast = (LatLng)p.readParcelable(LatLng.class.getClassLoader());
            return new LatLngBounds(_southwest, _northeast);
         }
         //Coordinate 생성
         case 6: {
            // Same two-double layout as LatLng, read into a Coordinate.
            double _latitude = p.readDouble();
            double _longitude = p.readDouble();
            return new Coordinate(_latitude, _longitude);
         }
         //FeatureEntry 생성
         case 7: {
            // FeatureEntry, FeatureItem and ItemMetadata read their own fields through Parcel
            // constructors.
            return new FeatureEntry(p);
         }
         //FeatureItem 생성
         case 8: {
            return new FeatureItem(p);
         }
         //ItemSummary 생성
         case 9: {
            // Fixed order: a string key followed by an int code.
            ItemSummary _obj = new ItemSummary();
            _obj.key = p.readString();
            _obj.code = p.readInt();
            return _obj;
         }
         //ItemCollection 생성
         case 10: {
            // Fields are read in a fixed order. First come two string lists, a FeatureEntry array,
            // the int index and the current key. Then come the result key list and the FeatureItem
            // and ItemSummary lists, each built through the CREATOR of its element type.
            ItemCollection _obj = new ItemCollection();
            _obj.currentKey = null;
            _obj.resultKeys = new ArrayList<>();
            _obj.items = new ArrayList<>();
            _obj.primaryKeys = p.createStringArrayList();
            _obj.secondaryKeys = p.createStringArrayList();
            _obj.entries = p.createTypedArray(FeatureEntry.CREATOR);
            _obj.index = p.readInt();
            _obj.currentKey = p.readString();
            _obj.resultKeys = p.createStringArrayList();
            _obj.items = p.createTypedArrayList(FeatureItem.CREATOR);
            _obj.summaries = p.createTypedArrayList(ItemSummary.CREATOR);
            return _obj;
         }
         //ItemMetadata 생성
         case 11: {
            return new ItemMetadata(p);
         }
         //GoogleSignInAccount 생성
         case 12: {
            // Tagged layout with the version code at id 1 and the granted scopes at id 10, read as
            // a Scope list. Strings and the photo Uri stay null, and the expiration time stays 0,
            // when their ids are absent.
            int _lastLoc = ParcelReader.readHeader(p);
            String _id = null;
            String _tokenId = null;
            String _email = null;
            String _displayName = null;
            Uri _photoUrl = null;
            String _serverAuthCode = null;
            long _expirationTime = 0L;
            String _obfuscatedIdentifier = null;
            ArrayList<Scope> _grantedScopes = null;
            String _givenName = null;
            String _familyName = null;
            int _versionCode = 0;
            while (p.dataPosition() < _lastLoc) {
               int _param = p.readInt();
               switch ((char)_param) {
                  case 1: {
                     _versionCode = ParcelReader.readInt(p, _param);
                     break;
                  }
                  case 2: {
                     _id = ParcelReader.readString(p, _param);
                     break;
                  }
                  case 3: {
                     _tokenId = ParcelReader.readString(p, _param);
                     break;
                  }
                  case 4: {
                     _email = ParcelReader.readString(p, _param);
                     break;
                  }
                  case 5: {
                     _displayName = ParcelReader.readString(p, _param);
                     break;
                  }
                  case 6: {
                     _photoUrl = (Uri) ParcelReader.readParcelable(p, _param, Uri.CREATOR);
                     break;
                  }
                  case 7: {
                     _serverAuthCode = ParcelReader.readString(p, _param);
                     break;
                  }
                  case 8: {
                     _expirationTime = ParcelReader.readLong(p, _param);
                     break;
                  }
                  case 9: {
                     _obfuscatedIdentifier = ParcelReader.readString(p, _param);
                     break;
                  }
                  case 10: {
                     _grantedScopes = ParcelReader.readTypedList(p, _param, Scope.CREATOR);
                     break;
                  }
                  case 11: {
                     _givenName = ParcelReader.readString(p, _param);
                     break;
                  }
                  case 12: {
                     _familyName = ParcelReader.readString(p, _param);
                     break;
                  }
                  default: {
                     ParcelReader.skipField(p, _param);
                  }
               }
            }
            ParcelReader.checkEnd(p, _lastLoc);
            // All twelve values go to the GoogleSignInAccount constructor in id order, starting
            // with the version code.
            return new GoogleSignInAccount(_versionCode, _id, _tokenId, _email, _displayName, _photoUrl, _serverAuthCode, _expirationTime, _obfuscatedIdentifier, _grantedScopes, _givenName, _familyName);
         }
         //NotificationAction 생성
         case 13: {
            // _pos is the end bound. Fields 1 to 4 give the id, the int kept in _calc, a
            // PendingIntent and a title.
            int _pos = ParcelReader.readHeader(p), _id = 0, _calc = 0;
            PendingIntent _pendingIntent = null;
            String _title = null;
            while (p.dataPosition() < _pos) {
               int _param = p.readInt();
               switch ((char) _param) {
                  case 1: {
                     _id = ParcelReader.readInt(p, _param);
                     break;
                  }
                  case 2: {
                     _calc = ParcelReader.readInt(p, _param);
                     break;
                  }
                  case 3: {
                     _pendingIntent = (PendingIntent) ParcelReader.readParcelable(p, _param, PendingIntent.CREATOR);
                     break;
                  }
                  case 4: {
                     _title = ParcelReader.readString(p, _param);
                     break;
                  }
                  default: {
                     ParcelReader.skipField(p, _param);
                     break;
                  }
               }
            }
            ParcelReader.checkEnd(p, _pos);
            return new NotificationAction(_id, _calc, _pendingIntent, _title);
         }
         //TimedEvent 생성
         case 14: {
            int _pos = ParcelReader.readHeader(p), _code = 0;
            // A missing field 3 leaves the time at -1.
            long _current = -1;
            String _tag = null;
            while (p.dataPosition() < _pos) {
               int _param = p.readInt();
               switch ((char)_param) {
                  case 1: {
                     _tag = ParcelReader.readString(p, _param);
                     break;
                  }
                  case 2: {
                     _code = ParcelReader.readInt(p, _param);
                     break;
                  }
                  case 3: {
                     _current = ParcelReader.readLong(p, _param);
                     break;
                  }
                  default: {
                     ParcelReader.skipField(p, _param);
                     break;
                  }
               }
            }
            ParcelReader.checkEnd(p, _pos);
            // The constructor takes time, tag and code, unlike the wire order of tag, code and
            // time.
            return new TimedEvent(_current, _tag, _code);
         }
         default: {
            // Any type other than 0 to 14 is read as an IndoorView through its Parcel constructor.
            return new IndoorView(p);
         }
      }
   }

   /**
    *  newArray()
    * @param i int
    *  <p>
    * 		타입에 대처하여 새 배열을 생성한다.
    * 		type을 통해 구분한다.
    * 	</p>
    * @return obj
    */
   @Override
   public final Object[] newArray(int i) {
      // Must list the same type numbers as createFromParcel, so that an array of i elements has
      // the class that branch builds; i is used directly as the length.
      switch (type) {
         case 0: {
            return new LocationRequestInfo[i];
         }
         case 1: {
            return new IntentResult[i];
         }
         case 2: {
            return new TagResult[i];
         }
         case 3: {
            return new CompositeResult[i];
         }
         case 4: {
            return new LatLng[i];
         }
         case 5: {
            return new LatLngBounds[i];
         }
         case 6: {
            return new Coordinate[i];
         }
         case 7: {
            return new FeatureEntry[i];
         }
         case 8: {
            return new FeatureItem[i];
         }
         case 9: {
            return new ItemSummary[i];
         }
         case 10: {
            return new ItemCollection[i];
         }
         case 11: {
            return new ItemMetadata[i];
         }
         case 12: {
            return new GoogleSignInAccount[i];
         }
         case 13: {
            return new NotificationAction[i];
         }
         case 14: {
            return new TimedEvent[i];
         }
         default: {
            // As in createFromParcel, every unmatched type yields IndoorView.
            return new IndoorView[i];
         }
      }
   }
}
